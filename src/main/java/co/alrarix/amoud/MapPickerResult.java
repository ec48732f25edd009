/*
 * Callback that receives the favourite place chosen on a map.
 */
package co.alrarix.amoud;

import co.alrarix.amoud.model.UserInfo;

public interface MapPickerResult {
    void onResult(UserInfo.FavoritePlaces place);
}
