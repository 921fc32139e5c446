/*
 * Stand-in store back-end (see StoreServer): stock query, storage and shelf life.
 *
 * Stock of a goods: the sale area is the shared seed's cells (cells[].stock by goodsId), the
 * storage area is stockShelves (储位货架 records: shelfId, goodsId, qty, lastDate, kept by
 * /api/shelf/shelfManageSave). Today's sales: stockSales. Reports: stockReports, each with the rows
 * (controls) getReportData fills. Shelf-life records from /api/shelf/qaManageSave: stockQaRecords.
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class StockApi {

    static void register(final StoreServer s) {
        // 库存查询：按条码分页查询存货记录，rowNum 从 1 开始
        s.route("/api/search/stock", req -> {
            JsonObject g = s.goods(req.param("barcode"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            List<JsonObject> records = shelves(s, id(g));
            if (records.isEmpty()) {
                return StoreServer.fail("该商品没有库存记录");
            }
            int row = number(req.param("rowNum")) == null ? 0 : number(req.param("rowNum")).intValue();
            if (row < 1 || row > records.size()) {
                return StoreServer.fail("没有第" + req.param("rowNum") + "条记录");
            }
            JsonObject r = records.get(row - 1);
            JsonObject o = StoreServer.ok();
            o.addProperty("reArtBarcode", g.get("barcode").getAsString());
            o.addProperty("goodName", g.get("goodsName").getAsString());
            o.addProperty("goodId", id(g));
            o.addProperty("qty", r.get("qty").getAsString());
            o.addProperty("pkNumber", g.get("packQty").getAsString());
            o.addProperty("price", g.get("price").getAsString());
            o.addProperty("lastDate", r.get("lastDate").getAsString());
            o.addProperty("cellNo", r.get("shelfId").getAsString());
            o.addProperty("allQty", plain(saleQty(s, id(g)).add(saveQty(s, id(g)))));
            o.addProperty("vender", g.get("vendorName").getAsString());
            o.addProperty("vendorId", g.get("vendorId").getAsString());
            o.addProperty("recNum", String.valueOf(records.size()));
            return o;
        });

        // 实时报表菜单
        s.route("/api/search/report/reportMenu", req -> StoreServer.ok("data", s.list("stockReports")));

        // 实时报表数据：按条码和/或编码筛选商品，按报表的栏目取值；无匹配时 data 为空
        s.route("/api/search/report/getReportData", req -> {
            JsonObject report = s.find("stockReports", "reportId", req.param("reportId"));
            if (report == null) {
                return StoreServer.fail("报表不存在");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.list("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!matches(g, "barcode", req.param("barcode")) || !matches(g, "goodsId", req.param("goodsId"))) {
                    continue;
                }
                JsonObject values = goodsStock(s, g);
                int order = 1;
                for (JsonElement c : report.getAsJsonArray("controls")) {
                    JsonObject control = c.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.addProperty("controlId", control.get("controlId").getAsString());
                    row.addProperty("controlName", control.get("controlName").getAsString());
                    row.addProperty("result", values.get(control.get("controlId").getAsString()).getAsString());
                    row.addProperty("taborder", String.valueOf(order++));
                    data.add(row);
                }
            }
            return StoreServer.ok("data", data);
        });

        // 实时库存查询：参数 goodsId 可为条码或编码；areaRef 为各货位及数量，以 ; 分隔
        s.route("/api/search/real/queryStock", req -> {
            JsonObject g = s.goods(req.param("goodsId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            List<String> areas = new ArrayList<>();
            for (JsonElement e : s.list("cells")) {
                JsonObject stock = e.getAsJsonObject().getAsJsonObject("stock");
                if (stock.has(id(g))) {
                    areas.add(e.getAsJsonObject().get("cellNo").getAsString() + ":" + plain(stock.get(id(g)).getAsBigDecimal()));
                }
            }
            for (JsonObject r : shelves(s, id(g))) {
                areas.add(r.get("shelfId").getAsString() + ":" + r.get("qty").getAsString());
            }
            JsonObject values = goodsStock(s, g);
            JsonObject o = StoreServer.ok();
            o.addProperty("barcode", g.get("barcode").getAsString());
            o.addProperty("goodName", g.get("goodsName").getAsString());
            o.addProperty("pkNumber", g.get("packQty").getAsString());
            o.addProperty("totalNumber", values.get("allQty").getAsString());
            o.addProperty("amountSum", values.get("todaySaleQty").getAsString());
            o.addProperty("areaRef", String.join(";", areas));
            return o;
        });

        // 储位货架 / 保质期管理：商品信息（checkType 2 储位，6 保质期）
        s.route("/api/shelf/query", req -> {
            JsonObject g = s.goods(req.param("artBarcode"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            JsonObject data = goodsStock(s, g);
            data.addProperty("categoryId", g.get("categoryId").getAsString());
            data.addProperty("retFlag", g.get("returnFlag").getAsString());
            data.addProperty("nqaDays", g.get("qaDays").getAsString());
            data.addProperty("pKNumber", g.get("packQty").getAsString());
            return StoreServer.ok("data", data);
        });

        // 储位货架核查：商品是否已在该货架上
        s.route("/api/shelf/queryIsExist", req -> {
            if (shelf(s, req.param("shelfId"), req.param("goodsId")) != null) {
                return StoreServer.ok();
            }
            JsonObject o = StoreServer.fail("商品不在该货架上");
            o.addProperty("message", "商品" + req.param("goodsId") + "不在货架" + req.param("shelfId") + "上，是否继续？");
            return o;
        });

        // 储位货架保存：该货架上该商品的数量记为采集数量
        s.route("/api/shelf/shelfManageSave", req -> {
            if (s.find("goods", "goodsId", req.param("goodsId")) == null) {
                return StoreServer.fail("商品不存在");
            }
            BigDecimal qty = number(req.param("upQty"));
            if (qty == null || qty.signum() < 0) {
                return StoreServer.fail("数量不正确");
            }
            JsonObject r = shelf(s, req.param("shelfId"), req.param("goodsId"));
            if (r == null) {
                r = new JsonObject();
                r.addProperty("shelfId", req.param("shelfId"));
                r.addProperty("goodsId", req.param("goodsId"));
                s.list("stockShelves").add(r);
            }
            r.addProperty("qty", plain(qty));
            r.addProperty("lastDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            return StoreServer.ok();
        });

        // 保质期管理保存：记一条保质期记录
        s.route("/api/shelf/qaManageSave", req -> {
            JsonObject g = s.find("goods", "goodsId", req.param("goodsId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            BigDecimal qty = number(req.param("qaQty"));
            if (qty == null || qty.signum() <= 0) {
                return StoreServer.fail("数量不正确");
            }
            if (req.param("productDate").isEmpty() && req.param("inureDate").isEmpty()) {
                return StoreServer.fail("请输入生产或到期日期");
            }
            JsonObject r = new JsonObject();
            for (String k : new String[]{"goodsId", "barcode", "qaQty", "productDate", "inureDate", "account"}) {
                r.addProperty(k, req.param(k));
            }
            s.list("stockQaRecords").add(r);
            return StoreServer.ok();
        });
    }

    private static String id(JsonObject g) {
        return g.get("goodsId").getAsString();
    }

    /** An empty condition matches every goods. */
    private static boolean matches(JsonObject g, String key, String value) {
        return value.isEmpty() || g.get(key).getAsString().equalsIgnoreCase(value);
    }

    /** A goods' stock figures, by the names the screens and reports use. */
    private static JsonObject goodsStock(StoreServer s, JsonObject g) {
        JsonObject sale = s.find("stockSales", "goodsId", id(g));
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", id(g));
        o.addProperty("goodsName", g.get("goodsName").getAsString());
        o.addProperty("barcode", g.get("barcode").getAsString());
        o.addProperty("saleAreaQty", plain(saleQty(s, id(g))));
        o.addProperty("saveAreaQty", plain(saveQty(s, id(g))));
        o.addProperty("allQty", plain(saleQty(s, id(g)).add(saveQty(s, id(g)))));
        o.addProperty("todaySaleQty", sale == null ? "0" : sale.get("todaySaleQty").getAsString());
        return o;
    }

    private static List<JsonObject> shelves(StoreServer s, String goodsId) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : s.list("stockShelves")) {
            if (e.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) {
                records.add(e.getAsJsonObject());
            }
        }
        return records;
    }

    private static JsonObject shelf(StoreServer s, String shelfId, String goodsId) {
        for (JsonObject r : shelves(s, goodsId)) {
            if (r.get("shelfId").getAsString().equalsIgnoreCase(shelfId)) {
                return r;
            }
        }
        return null;
    }

    private static BigDecimal saleQty(StoreServer s, String goodsId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : s.list("cells")) {
            JsonObject stock = e.getAsJsonObject().getAsJsonObject("stock");
            if (stock.has(goodsId)) {
                sum = sum.add(stock.get(goodsId).getAsBigDecimal());
            }
        }
        return sum;
    }

    private static BigDecimal saveQty(StoreServer s, String goodsId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject r : shelves(s, goodsId)) {
            sum = sum.add(new BigDecimal(r.get("qty").getAsString()));
        }
        return sum;
    }

    private static BigDecimal number(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String plain(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }
}
