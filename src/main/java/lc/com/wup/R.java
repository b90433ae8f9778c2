package lc.com.wup;

/**
 * Wrapper class for resources
 */
public final class R {

    public static final class string {

        public static final int app_name = 2131362103;
    }
}
