package com.zentatec.ngx.routing;

/**
 * Receives the results of route calculations, on the main thread.
 */
public interface SKRouteListener {

    /** Why a route could not be calculated; the values are the engine's status codes. */
    enum SKRoutingErrorCode {
        SAME_START_AND_DESTINATION(601),
        INVALID_START(602),
        INVALID_DESTINATION(603),
        ROUTE_CANNOT_BE_CALCULATED(604),
        INTERNAL_ERROR(605);

        private int value;

        SKRoutingErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static SKRoutingErrorCode forInt(int value) {
            for (SKRoutingErrorCode code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            throw new IllegalArgumentException("Invalid SKRoutingErrorCode id : " + value);
        }
    }

    void onRouteCalculationCompleted(SKRouteInfo routeInfo);

    void onRouteCalculationFailed(SKRoutingErrorCode errorCode);

    void onAllRoutesCompleted();

    void onServerLikeRouteCalculationCompleted(SKRouteJsonAnswer answer);

    void onOnlineRouteComputationHanging(int petitionerId);
}
