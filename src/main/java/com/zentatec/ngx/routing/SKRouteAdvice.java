/*
 * Carries one instruction text along a route; the setter allows replacing it after construction,
 * and toString embeds it as given, writing null for a null text.
 */
package com.zentatec.ngx.routing;

/**
 * An instruction along a route.
 */
public class SKRouteAdvice {

    private String adviceInstruction;

    public SKRouteAdvice(String adviceInstruction) {
        this.adviceInstruction = adviceInstruction;
    }

    public String getAdviceInstruction() {
        return adviceInstruction;
    }

    public void setAdviceInstruction(String adviceInstruction) {
        this.adviceInstruction = adviceInstruction;
    }

    @Override
    public String toString() {
        return "SKRouteAdvice [adviceInstruction=" + adviceInstruction + "]";
    }
}
