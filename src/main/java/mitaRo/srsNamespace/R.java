package mitaRo.srsNamespace;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int btn_close=0x7f020001;
        public static final int btn_refresh=0x7f020002;
        public static final int close=0x7f020003;
        public static final int close_chosen=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int ic_launcher2=0x7f020006;
        public static final int refresh=0x7f020007;
        public static final int refresh_chosen=0x7f020008;
    }
    public static final class id {
        public static final int adView=0x7f050002;
        public static final int button1=0x7f050008;
        public static final int button2=0x7f050007;
        public static final int icon_entry=0x7f050001;
        public static final int icon_entry_chosen=0x7f050004;
        public static final int linearLayout1=0x7f050006;
        public static final int listview1=0x7f050005;
        public static final int name_entry=0x7f050000;
        public static final int name_entry_chosen=0x7f050003;
    }
    public static final class layout {
        public static final int list_inside=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int eula=0x7f040000;
    }
}
