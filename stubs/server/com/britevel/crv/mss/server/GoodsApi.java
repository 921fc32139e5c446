/*
 * Stand-in store back-end (see StoreServer): goods query, labels and printing. Seed in
 * seed-goods.json (goodsJobs_*: goods details, permits, price-tag codes and collections, print
 * templets, non-original-package label data); saved collections and
 * print jobs are kept in goodsJobs_collects, goodsJobs_priceTagPrints and goodsJobs_tagPrints.
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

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
            for (JsonElement e : s.list("goodsJobs_permits")) {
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

        // 价签采集：校验代码，回代码名称
        s.route("/api/collect/begin", req -> {
            JsonObject g = s.goods(req.param("goodsId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            JsonObject c = s.find("goodsJobs_collectCodes", "code", req.param("code").trim());
            if (c == null) {
                return StoreServer.fail("代码不存在");
            }
            JsonObject o = StoreServer.ok();
            o.addProperty("codeName", c.get("codeName").getAsString());
            return o;
        });
        // 价签采集：提交；同一商品同一代码已采集过时，type 为 "1" 先回 error.code "1" 请确认，"2" 时累加
        s.route("/api/collect/commit", req -> {
            JsonObject g = s.goods(req.param("goodsId"));
            JsonObject c = s.find("goodsJobs_collectCodes", "code", req.param("code").trim());
            if (g == null || c == null) {
                return StoreServer.fail("2", g == null ? "商品不存在" : "代码不存在");
            }
            if (!req.param("num").matches("\\d+") || Integer.parseInt(req.param("num")) <= 0) {
                return StoreServer.fail("2", "数量不正确");
            }
            String id = g.get("goodsId").getAsString();
            JsonObject done = null;
            for (JsonElement e : s.list("goodsJobs_collects")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("goodsId").getAsString().equals(id) && o.get("code").getAsString().equals(c.get("code").getAsString())) {
                    done = o;
                }
            }
            if (done != null && !"2".equals(req.param("type"))) {
                return StoreServer.fail("1", "该商品已采集" + c.get("codeName").getAsString() + done.get("num").getAsInt() + "张，是否继续提交？");
            }
            if (done == null) {
                done = new JsonObject();
                done.addProperty("goodsId", id);
                done.addProperty("code", c.get("code").getAsString());
                done.addProperty("num", 0);
                s.list("goodsJobs_collects").add(done);
            }
            done.addProperty("num", done.get("num").getAsInt() + Integer.parseInt(req.param("num")));
            done.addProperty("account", req.param("account"));
            return StoreServer.ok();
        });
        // 移动价签打印：模板 "代码,名称;…"，打印机 "代码,ip,端口;…"
        s.route("/api/print/mobile/printerAndTemletList", req -> {
            StringBuilder templets = new StringBuilder();
            for (JsonElement e : s.list("goodsJobs_templets")) {
                JsonObject t = e.getAsJsonObject();
                templets.append(templets.length() == 0 ? "" : ";").append(t.get("templetId").getAsString())
                        .append(",").append(t.get("templetName").getAsString());
            }
            StringBuilder printers = new StringBuilder();
            for (JsonElement e : s.list("printers")) {
                JsonObject p = e.getAsJsonObject();
                printers.append(printers.length() == 0 ? "" : ";").append(p.get("printerId").getAsString())
                        .append(",").append(p.get("ip").getAsString()).append(",").append(p.get("port").getAsString());
            }
            JsonObject o = StoreServer.ok();
            o.addProperty("templetList", templets.toString());
            o.addProperty("printerList", printers.toString());
            return o;
        });
        // 移动价签打印：按模板在 ip:端口 的打印机上打印商品价签
        s.route("/api/search/print/goods", req -> {
            JsonObject g = s.goods(req.param("goodsId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            if (s.find("goodsJobs_templets", "templetId", req.param("templetId")) == null) {
                return StoreServer.fail("模板不存在");
            }
            JsonObject printer = null;
            for (JsonElement e : s.list("printers")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("ip").getAsString().equals(req.param("printerIp")) && p.get("port").getAsString().equals(req.param("printerPort"))) {
                    printer = p;
                }
            }
            if (printer == null) {
                return StoreServer.fail("打印机不存在");
            }
            if (!req.param("printNumber").matches("\\d+") || Integer.parseInt(req.param("printNumber")) <= 0) {
                return StoreServer.fail("打印数量不正确");
            }
            JsonObject job = new JsonObject();
            job.addProperty("goodsId", g.get("goodsId").getAsString());
            job.addProperty("templetId", req.param("templetId"));
            job.addProperty("printerId", printer.get("printerId").getAsString());
            job.addProperty("printNumber", Integer.parseInt(req.param("printNumber")));
            s.list("goodsJobs_priceTagPrints").add(job);
            return StoreServer.ok();
        });
        // 非原包装标签：商品的标签信息（货架号、保质期天数、是否要生产日期、上次封印日期）
        s.route("/api/v1/goods-tags", req -> {
            JsonObject g = s.goods(req.param("barcode").trim());
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("barcode", g.get("barcode").getAsString());
            d.addProperty("goodsId", g.get("goodsId").getAsString());
            d.addProperty("goodsName", g.get("goodsName").getAsString());
            d.addProperty("goodsSpec", g.get("spec").getAsString());
            JsonObject x = tag(s, g);
            d.addProperty("retFlag", x.has("retFlag") ? x.get("retFlag").getAsString() : "1".equals(g.get("returnFlag").getAsString()) ? "是" : "否");
            d.addProperty("logistics", str(x, "logistics"));
            d.addProperty("saleShelfId", g.get("shelfNo").getAsString());
            d.addProperty("wareShelfId", g.get("warehouseNo").getAsString());
            d.addProperty("packDate", str(x, "packDate"));
            d.addProperty("userQa", x.has("userQa") ? x.get("userQa").getAsInt() : 0);
            d.addProperty("qaDay", g.get("qaDays").getAsInt());
            return StoreServer.ok("data", d);
        });
        // 非原包装标签打印：GET 取打印机和标签模板；POST 打印，封印日期记为标签上的生产日期（没有时为当天）
        s.route("/api/v1/goods-tags/print", req -> {
            if (!"POST".equals(req.method)) {
                JsonObject d = new JsonObject();
                JsonArray printers = new JsonArray();
                for (JsonElement e : s.list("printers")) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject b = new JsonObject();
                    b.add("printerId", p.get("printerId"));
                    b.add("ip", p.get("ip"));
                    b.add("port", p.get("port"));
                    printers.add(b);
                }
                d.add("printers", printers);
                d.add("mobilePrinterTemplet", s.data.get("goodsJobs_tagTemplet"));
                return StoreServer.ok("data", d);
            }
            JsonObject g = s.goods(req.param("goodsId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            if (s.find("printers", "printerId", req.param("printerId")) == null) {
                return StoreServer.fail("打印机不存在");
            }
            if (!req.param("templetId").equals(s.data.getAsJsonObject("goodsJobs_tagTemplet").get("templetId").getAsString())) {
                return StoreServer.fail("模板不存在");
            }
            if (!req.param("printCount").matches("\\d+") || Integer.parseInt(req.param("printCount")) <= 0) {
                return StoreServer.fail("打印数量不正确");
            }
            JsonObject job = new JsonObject();
            for (String k : new String[]{"goodsId", "printerId", "templetId", "printCount", "startDay", "endDay", "subQaDays", "qty"}) {
                job.addProperty(k, req.param(k));
            }
            s.list("goodsJobs_tagPrints").add(job);
            String packDate = req.param("startDay").isEmpty() ? new SimpleDateFormat("yyyyMMdd").format(new Date()) : req.param("startDay");
            JsonObject tags = s.data.getAsJsonObject("goodsJobs_tags");
            if (!tags.has(g.get("goodsId").getAsString())) {
                tags.add(g.get("goodsId").getAsString(), new JsonObject());
            }
            tags.getAsJsonObject(g.get("goodsId").getAsString()).addProperty("packDate", packDate);
            return StoreServer.ok();
        });
    }

    /** goodsJobs_tags of these goods (retFlag, logistics, userQa, packDate), or an empty object. */
    private static JsonObject tag(StoreServer s, JsonObject g) {
        JsonObject tags = s.data.getAsJsonObject("goodsJobs_tags");
        String id = g.get("goodsId").getAsString();
        return tags.has(id) ? tags.getAsJsonObject(id) : new JsonObject();
    }

    /** The flat answer GoodsQueryActivity reads: seed goods, their cells' stock and goodsJobs_goodsInfo. */
    static JsonObject goodsInfo(StoreServer s, JsonObject g) {
        String id = g.get("goodsId").getAsString();
        JsonObject x = s.data.getAsJsonObject("goodsJobs_goodsInfo").has(id) ? s.data.getAsJsonObject("goodsJobs_goodsInfo").getAsJsonObject(id) : new JsonObject();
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
