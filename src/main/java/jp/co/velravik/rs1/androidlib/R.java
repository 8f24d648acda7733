package jp.co.velravik.rs1.androidlib;

public final class R {

    public static final class styleable {

        public static final int[] jp_co_velravik_rs1_androidlib_view_LoadingView;
        public static final int jp_co_velravik_rs1_androidlib_view_LoadingView_text = 0;
        public static final int[] jp_co_velravik_rs1_androidlib_view_WebImageView;
        public static final int jp_co_velravik_rs1_androidlib_view_WebImageView_noimage = 3;
        public static final int jp_co_velravik_rs1_androidlib_view_WebImageView_velravikProgressBarStyle = 0;
        public static final int jp_co_velravik_rs1_androidlib_view_WebImageView_progressDrawable = 1;
        public static final int jp_co_velravik_rs1_androidlib_view_WebImageView_scaleType = 2;

        static {
            jp_co_velravik_rs1_androidlib_view_LoadingView = (new int[] {
                0x7f010000
            });
            jp_co_velravik_rs1_androidlib_view_WebImageView = (new int[] {
                0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
            });
        }
    }

    public static final class xml {

        public static final int settings = 0x7f03002b;
    }
}
