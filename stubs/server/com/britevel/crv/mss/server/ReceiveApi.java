/*
 * Stand-in store back-end (see StoreServer): receiving.
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class ReceiveApi {

    static void register(final StoreServer s) {
        // 直送验收-单据的风险商品
        s.route("/api/deliverCheck/getrisk", req -> {
            JsonObject sheet = s.find("missingA_riskSheets", "busiNo", req.param("busiNo").trim());
            if (sheet == null) {
                return StoreServer.fail("单号不存在");
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : sheet.getAsJsonArray("goods")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject g = s.goods(r.get("goodsId").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("goodId", g.get("goodsId").getAsString());
                item.addProperty("barcode", g.get("barcode").getAsString());
                item.addProperty("goodName", g.get("goodsName").getAsString());
                item.addProperty("riskType", r.get("riskType").getAsString());
                item.addProperty("status", "0");
                items.add(item);
            }
            JsonObject o = StoreServer.ok("items", items);
            o.addProperty("totals", String.valueOf(items.size()));
            return o;
        });
        // 风险商品原因码
        s.route("/api/search/riskCause", req -> StoreServer.ok("items", s.list("missingA_riskCauses")));
        // 配送验收-锁定容器，返回品项数与总数量
        s.route("/api/ratioCheck/lockingContainer", req -> {
            Object found = container(s, req);
            if (found instanceof String) {
                return StoreServer.fail((String) found);
            }
            JsonObject c = (JsonObject) found;
            if ("1".equals(c.get("checkOrNo").getAsString())) {
                return StoreServer.fail("该容器已被验收确认,不能再验收");
            }
            double sum = 0;
            for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("goods").entrySet()) {
                sum += e.getValue().getAsDouble();
            }
            JsonObject o = StoreServer.ok();
            o.addProperty("busiNo", req.param("busiNo"));
            o.addProperty("containerNo", c.get("containerNo").getAsString());
            o.addProperty("itemNum", String.valueOf(c.getAsJsonObject("goods").size()));
            o.addProperty("sumQty", String.valueOf((long) sum));
            o.addProperty("checkOrNo", "0");
            return o;
        });
        // 配送验收-容器审核
        s.route("/api/ratioCheck/commitContainer", req -> {
            Object found = container(s, req);
            if (found instanceof String) {
                return StoreServer.fail((String) found);
            }
            JsonObject c = (JsonObject) found;
            if ("1".equals(c.get("checkOrNo").getAsString())) {
                return StoreServer.fail("该容器已被验收确认,不能再验收");
            }
            c.addProperty("checkOrNo", "1");
            return StoreServer.ok();
        });
    }

    /** The container busiNo/containerNo of missingA_dispatchSheets, or the error message. */
    private static Object container(StoreServer s, StoreServer.Request req) {
        JsonObject sheet = s.find("missingA_dispatchSheets", "busiNo", req.param("busiNo").trim());
        if (sheet == null) {
            return "单号不存在";
        }
        for (JsonElement e : sheet.getAsJsonArray("containers")) {
            if (e.getAsJsonObject().get("containerNo").getAsString().equalsIgnoreCase(req.param("containerNo").trim())) {
                return e.getAsJsonObject();
            }
        }
        return "容器不存在";
    }
}
