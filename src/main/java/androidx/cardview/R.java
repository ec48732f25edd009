package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, com.amoud.passenger.R.attr.cardBackgroundColor, com.amoud.passenger.R.attr.cardCornerRadius, com.amoud.passenger.R.attr.cardElevation, com.amoud.passenger.R.attr.cardMaxElevation, com.amoud.passenger.R.attr.cardPreventCornerOverlap, com.amoud.passenger.R.attr.cardUseCompatPadding, com.amoud.passenger.R.attr.contentPadding, com.amoud.passenger.R.attr.contentPaddingBottom, com.amoud.passenger.R.attr.contentPaddingLeft, com.amoud.passenger.R.attr.contentPaddingRight, com.amoud.passenger.R.attr.contentPaddingTop};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = com.amoud.passenger.R.dimen.cardview_compat_inset_shadow;
        public static final int cardview_default_elevation = com.amoud.passenger.R.dimen.cardview_default_elevation;
        public static final int cardview_default_radius = com.amoud.passenger.R.dimen.cardview_default_radius;

        private dimen() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = com.amoud.passenger.R.color.cardview_dark_background;
        public static final int cardview_light_background = com.amoud.passenger.R.color.cardview_light_background;
        public static final int cardview_shadow_end_color = com.amoud.passenger.R.color.cardview_shadow_end_color;
        public static final int cardview_shadow_start_color = com.amoud.passenger.R.color.cardview_shadow_start_color;

        private color() {
        }
    }

    public static final class attr {
        public static final int cardBackgroundColor = com.amoud.passenger.R.attr.cardBackgroundColor;
        public static final int cardCornerRadius = com.amoud.passenger.R.attr.cardCornerRadius;
        public static final int cardElevation = com.amoud.passenger.R.attr.cardElevation;
        public static final int cardMaxElevation = com.amoud.passenger.R.attr.cardMaxElevation;
        public static final int cardPreventCornerOverlap = com.amoud.passenger.R.attr.cardPreventCornerOverlap;
        public static final int cardUseCompatPadding = com.amoud.passenger.R.attr.cardUseCompatPadding;
        public static final int cardViewStyle = com.amoud.passenger.R.attr.cardViewStyle;
        public static final int contentPadding = com.amoud.passenger.R.attr.contentPadding;
        public static final int contentPaddingBottom = com.amoud.passenger.R.attr.contentPaddingBottom;
        public static final int contentPaddingLeft = com.amoud.passenger.R.attr.contentPaddingLeft;
        public static final int contentPaddingRight = com.amoud.passenger.R.attr.contentPaddingRight;
        public static final int contentPaddingTop = com.amoud.passenger.R.attr.contentPaddingTop;

        private attr() {
        }
    }

    public static final class style {
        public static final int Base_CardView = com.amoud.passenger.R.style.Base_CardView;
        public static final int CardView = com.amoud.passenger.R.style.CardView;
        public static final int CardView_Dark = com.amoud.passenger.R.style.CardView_Dark;
        public static final int CardView_Light = com.amoud.passenger.R.style.CardView_Light;

        private style() {
        }
    }
}
