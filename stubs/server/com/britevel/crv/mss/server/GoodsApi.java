/*
 * Stand-in store back-end (see StoreServer): goods query, labels and printing.
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class GoodsApi {

    static void register(final StoreServer s) {
        // 商品查询（商品查询、分货查询）：按条码或编码，平铺的商品信息
        s.route("/api/search/goods", req -> {
            JsonObject g = s.goods(req.param("barcode").trim());
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            return goodsInfo(s, g);
        });
        // 证照查询：商品的证照，检验报告只取生产日期相同的批次
        s.route("/api/permit/search", req -> {
            JsonObject g = s.goods(req.param("barcode").trim());
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("missingA_permits")) {
                JsonObject p = e.getAsJsonObject();
                String pdate = p.get("PDATE").getAsString();
                if (!p.get("barcode").getAsString().equals(g.get("barcode").getAsString())
                        || !(pdate.isEmpty() || pdate.equals(req.param("productDate")))) {
                    continue;
                }
                JsonObject c = p.deepCopy();
                c.remove("barcode");
                c.addProperty("BARCODE", g.get("barcode").getAsString());
                c.addProperty("GOODSNAME", g.get("goodsName").getAsString());
                c.addProperty("VENDERID", g.get("vendorId").getAsString());
                list.add(c);
            }
            return StoreServer.ok("dataInfo", list);
        });
    }

    /** The flat answer GoodsQueryActivity reads: seed goods, their cells' stock and missingA_goodsInfo. */
    static JsonObject goodsInfo(StoreServer s, JsonObject g) {
        String id = g.get("goodsId").getAsString();
        JsonObject x = s.data.has("missingA_goodsInfo") && s.data.getAsJsonObject("missingA_goodsInfo").has(id)
                ? s.data.getAsJsonObject("missingA_goodsInfo").getAsJsonObject(id) : new JsonObject();
        StringBuilder cells = new StringBuilder();
        for (JsonElement e : s.list("cells")) {
            JsonObject c = e.getAsJsonObject();
            if (c.getAsJsonObject("stock").has(id)) {
                cells.append(cells.length() == 0 ? "" : ",").append(c.get("cellNo").getAsString());
            }
        }
        JsonObject o = StoreServer.ok();
        o.addProperty("reArtBarcode", g.get("barcode").getAsString());
        o.addProperty("goodId", id);
        o.addProperty("goodName", g.get("goodsName").getAsString());
        o.addProperty("articleType", str(x, "articleType"));
        o.addProperty("price", str(x, "cost"));
        o.addProperty("salePrice", g.get("price").getAsString());
        o.addProperty("allQty", g.get("stock").getAsString());
        o.addProperty("lackDays", "1");
        o.addProperty("vender", g.get("vendorName").getAsString());
        o.addProperty("vendorId", g.get("vendorId").getAsString());
        o.addProperty("prodArea", str(x, "prodArea"));
        o.addProperty("prepareOutQty", "0");
        o.addProperty("prepareInQty", "0");
        // 状态/可退货/续订/物流属性/备用
        o.addProperty("cellNo", str(x, "status") + "/" + g.get("returnFlag").getAsString() + "/"
                + str(x, "continueFlag") + "/" + str(x, "logistics") + "/0");
        for (String k : new String[]{"dms", "toDaySaleQty", "threeSaleQty", "oneWeekQty", "fourWeekQty"}) {
            o.addProperty(k, str(x, k));
        }
        o.addProperty("locateInfo", cells.toString());
        o.addProperty("sumStock", "");
        o.addProperty("outOrderDat", "");
        o.addProperty("pkNumber", g.get("spec").getAsString());
        o.addProperty("categoryId", g.get("categoryId").getAsString());
        o.addProperty("promType", "");
        o.addProperty("startDate", "");
        o.addProperty("endDate", "");
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }
}
