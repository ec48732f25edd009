/*
 * Stores a title, content and an int triggerCount given to its constructor and exposes them only
 * through getters; nothing here acts on the count.
 */
package co.alrarix.amoud.model;

public class JuiceLines {
    int triggerCount;
    String title;
    String content;

    public JuiceLines(int triggerCount, String title, String content) {
        this.triggerCount = triggerCount;
        this.title = title;
        this.content = content;
    }

    public int getTriggerCount() {
        return triggerCount;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
