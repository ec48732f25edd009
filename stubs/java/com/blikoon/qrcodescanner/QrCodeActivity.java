// Stand-in for QrCodeActivity of the com.blikoon qrcodescanner library: the scanned text is typed in and returned.
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class QrCodeActivity extends Activity {
    private static final String EXTRA_RESULT = "com.blikoon.qrcodescanner.got_qr_scan_relult";
    private static final String EXTRA_ERROR = "com.blikoon.qrcodescanner.error_decoding_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("QR");
        Button scan = new Button(this);
        scan.setText(android.R.string.ok);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = code.getText().toString();
                // Empty input takes the path the library uses when an image cannot be decoded:
                // RESULT_CANCELED with the error extra.
                if (text.isEmpty()) {
                    setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, "No QR code found"));
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
                }
                finish();
            }
        });
        root.addView(code);
        root.addView(scan);
        setContentView(root);
    }
}
