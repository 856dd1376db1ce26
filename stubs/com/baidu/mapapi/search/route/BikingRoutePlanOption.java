/* Stand-in for the Baidu map SDK's BikingRoutePlanOption: start and end of a cycling route (stubs/, not the real SDK). */
package com.baidu.mapapi.search.route;

public class BikingRoutePlanOption {
    PlanNode from, to;

    public BikingRoutePlanOption from(PlanNode node) {
        from = node;
        return this;
    }

    public BikingRoutePlanOption to(PlanNode node) {
        to = node;
        return this;
    }
}
