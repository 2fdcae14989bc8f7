package com.tordalia.vhr;

/**
 * Settings of the vehicle health report module.
 */
public class Constants {
    public static Environment APP_ROADLENS_ENVIRONMENT = Environment.RELEASE;

    /**
     * The platform the report requests go to; its root follows the app's server address setting.
     */
    public enum Environment {
        RELEASE("/roadlens/plant/api");

        private final String path;

        Environment(String path) {
            this.path = path;
        }

        public String getPlantRoot() {
            return com.tordalia.app.Constants.SERVER_HOST + path;
        }
    }
}
