package com.selmerix.mall;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int check=0x7f020001;
        public static final int clock=0x7f020002;
        public static final int dialoghead=0x7f020003;
        public static final int globalchoiceness=0x7f020004;
        public static final int globalsales=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int main_direct_purchase=0x7f020007;
        public static final int main_free_shipping=0x7f020008;
        public static final int main_image1=0x7f020009;
        public static final int main_image2=0x7f02000a;
        public static final int main_image3=0x7f02000b;
        public static final int main_quality_goods=0x7f02000c;
        public static final int main_tax_exemption=0x7f02000d;
        public static final int main_title=0x7f02000e;
        public static final int main_type=0x7f02000f;
        public static final int phone_sales=0x7f020010;
        public static final int pinkelipse=0x7f020011;
        public static final int pinkelipse_long=0x7f020012;
        public static final int pinkelipse_short=0x7f020013;
        public static final int redbar=0x7f020014;
        public static final int redshingle=0x7f020015;
        public static final int root_main_black=0x7f020016;
        public static final int root_main_red=0x7f020017;
        public static final int root_shoppingcart_black=0x7f020018;
        public static final int root_shoppingcart_red=0x7f020019;
        public static final int root_usercenter_black=0x7f02001a;
        public static final int root_usercenter_red=0x7f02001b;
        public static final int shoppingcart=0x7f02001c;
        public static final int shoppingcart_balance=0x7f02001d;
        public static final int shoppingcart_discount=0x7f02001e;
        public static final int shoppingcart_image=0x7f02001f;
        public static final int splash=0x7f020020;
        public static final int temp_shoppingcart_item_image=0x7f020021;
        public static final int type_baby=0x7f020022;
        public static final int type_cosmetics=0x7f020023;
        public static final int type_food=0x7f020024;
        public static final int type_healthcare=0x7f020025;
        public static final int type_lifecare=0x7f020026;
        public static final int uncheck=0x7f020027;
    }
    public static final class id {
        public static final int action_settings=0x7f080008;
        public static final int imageView1=0x7f080007;
        public static final int message=0x7f080001;
        public static final int nd_filename=0x7f080005;
        public static final int nd_img=0x7f080003;
        public static final int nd_progress=0x7f080006;
        public static final int nd_rate=0x7f080004;
        public static final int textView1=0x7f080002;
        public static final int webView=0x7f080000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int dialoghead=0x7f030001;
        public static final int dialoghead_update=0x7f030002;
        public static final int download_notification_layout=0x7f030003;
        public static final int loading=0x7f030004;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int dot=0x7f060002;
    }
}
