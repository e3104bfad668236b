package com.velnetor.rylib;

/**
 * Entry point of the wallet library's settings.
 */
public class JrmfClient {

    /**
     * The wallet server; the system property "wallet.server" replaces it. It is read once, when the
     * class is first used, and must end with a slash because the endpoint paths are appended to it.
     */
    private static final String BASE_URL = System.getProperty("wallet.server", "https://www.wallet-server.example/");

    /**
     * Fixed for the life of the process; setting the property after first use changes nothing.
     */
    public static String getBaseUrl() {
        return BASE_URL;
    }
}
