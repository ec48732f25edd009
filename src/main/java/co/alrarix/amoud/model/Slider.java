/*
 * Describes one slide: a title, an image source, whether it reacts to touch, an action type code,
 * a link and a sub-category id.
 */
package co.alrarix.amoud.model;

public class Slider {
    /**
     * Three distinct int codes declared alongside action_type. The constructor accepts any int for
     * action_type, and nothing here rejects values other than these.
     */
    public static final int SLIDE = 1, URL = 2 ,FORM = 3;
    String title;
    String image_src;
    boolean touchable;
    int action_type;
    String link;
    int sub_category_id ;

    public Slider(String title, String image_src, boolean touchable, int action_type, String link, int sub_category_id) {
        this.title = title;
        this.image_src = image_src;
        this.touchable = touchable;
        this.action_type = action_type;
        this.link = link;
        this.sub_category_id = sub_category_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_src() {
        return image_src;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public int getAction_type() {
        return action_type;
    }

    public String getLink() {
        return link;
    }

    public int getSub_category_id() {
        return sub_category_id;
    }
}
