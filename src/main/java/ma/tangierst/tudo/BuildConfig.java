package ma.tangierst.tudo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
