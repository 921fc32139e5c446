/*
 * Stand-in store back-end (see StoreServer): sorting (分货), put-away of sorted pallets (分货上架)
 * and fresh clearance (生鲜出清). Sort sheets (sort_sheets) get their lines from sort_tasks when
 * created; saves add to a line's checkQty; sealing a pallet (containerId) puts it on the
 * put-away list; prints are kept in sort_prints / fresh_cleanPrints.
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

class SortApi {

    static void register(final StoreServer s) {
        // 分货单：GET 列表，POST 确认（返回已确认的分货员/上货员）
        s.route("/api/v1/dispatch", req -> {
            if ("GET".equals(req.method)) {
                JsonArray items = new JsonArray();
                for (JsonElement e : s.list("sort_sheets")) {
                    JsonObject sheet = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("sheetid", sheet.get("sheetId"));
                    item.add("editor", sheet.get("editor"));
                    item.add("edittime", sheet.get("editTime"));
                    items.add(item);
                }
                return StoreServer.ok("items", items);
            }
            JsonObject sheet = s.find("sort_sheets", "sheetId", req.param("sheetId"));
            if (sheet == null) {
                return fail("分货单不存在");
            }
            JsonObject data = new JsonObject();
            data.add("sheetId", sheet.get("sheetId"));
            data.add("fhUserList", sheet.get("fhUserList"));
            data.add("pgUserList", sheet.get("pgUserList"));
            return StoreServer.ok("data", data);
        });
        // 新建分货单：明细取自待分货任务，每个分货号一板
        s.route("/api/v1/dispatch/create", req -> {
            JsonObject sheet = new JsonObject();
            String sheetId = "FH" + (1001 + s.list("sort_sheets").size());
            sheet.addProperty("sheetId", sheetId);
            sheet.addProperty("editor", req.param("account"));
            sheet.addProperty("editTime", now());
            sheet.addProperty("fhUserList", "");
            sheet.addProperty("pgUserList", "");
            s.list("sort_sheets").add(sheet);
            JsonObject data = new JsonObject();
            data.addProperty("sheetId", sheetId);
            return StoreServer.ok("data", data);
        });
        // 分货员：GET 按编号查人，POST 确认分货员(fhUserList)或上货员(userList)
        s.route("/api/v1/dispatch/user", req -> {
            if ("GET".equals(req.method)) {
                JsonObject user = s.find("sort_employees", "userCode", req.param("userCode"));
                if (user == null) {
                    return fail("人员不存在");
                }
                JsonObject data = new JsonObject();
                data.add("fhUserCode", user.get("userCode"));
                data.add("fhUserName", user.get("userName"));
                return StoreServer.ok("data", data);
            }
            JsonObject sheet = s.find("sort_sheets", "sheetId", req.param("sheetId"));
            if (sheet == null) {
                return fail("分货单不存在");
            }
            String key = req.params.containsKey("fhUserList") ? "fhUserList" : "pgUserList";
            String codes = req.param(key.equals("fhUserList") ? "fhUserList" : "userList");
            if (!sheet.get(key).getAsString().isEmpty()) {
                return fail("人员已确认，不能修改");
            }
            StringBuilder users = new StringBuilder();
            for (String code : codes.split(",")) {
                JsonObject user = s.find("sort_employees", "userCode", code);
                if (user == null) {
                    return fail("人员不存在:" + code);
                }
                users.append(users.length() > 0 ? "," : "").append(code).append("|").append(user.get("userName").getAsString());
            }
            sheet.addProperty(key, users.toString());
            return StoreServer.ok();
        });
        // 分货商品：GET 按条码查本单明细，POST 录入分货数量
        s.route("/api/v1/dispatch/goods", req -> {
            JsonObject sheet = s.find("sort_sheets", "sheetId", req.param("sheetId"));
            if (sheet == null) {
                return fail("分货单不存在");
            }
            JsonObject goods = s.goods("GET".equals(req.method) ? req.param("barcode") : req.param("goodsId"));
            JsonObject line = goods == null ? null : line(s, sheet, goods.get("goodsId").getAsString());
            if (line == null) {
                return fail(goods == null ? "商品不存在" : "该商品不在本分货单中");
            }
            if ("GET".equals(req.method)) {
                JsonObject data = line.deepCopy();
                data.add("barcode", goods.get("barcode"));
                data.add("goodsName", goods.get("goodsName"));
                data.add("qaDays", goods.get("qaDays"));
                data.add("pkNumber", goods.get("packQty"));
                data.add("categoryId", goods.get("categoryId"));
                return StoreServer.ok("data", data);
            }
            BigDecimal up;
            try {
                up = new BigDecimal(req.param("upQty"));
            } catch (NumberFormatException e) {
                return fail("数量格式错误");
            }
            BigDecimal checked = new BigDecimal(line.get("checkQty").getAsString()).add(up);
            if (up.signum() <= 0 || checked.compareTo(new BigDecimal(line.get("pickQty").getAsString())) > 0) {
                return fail("分货数量超出范围");
            }
            line.addProperty("checkQty", checked.toPlainString());
            return StoreServer.ok();
        });
        // 封板：已分货的板才能封，封后进入上架列表
        s.route("/api/v1/dispatch/cargo/seal-plate-container", req -> {
            String containerId = req.param("containerId");
            if (s.find("sort_sealed", "containerId", containerId) != null) {
                return fail("该板已封板");
            }
            for (JsonElement e : s.list("sort_sheets")) {
                JsonObject sheet = e.getAsJsonObject();
                for (JsonElement l : lines(s, sheet)) {
                    JsonObject line = l.getAsJsonObject();
                    if (line.get("containerId").getAsString().equalsIgnoreCase(containerId)
                            && new BigDecimal(line.get("checkQty").getAsString()).signum() > 0) {
                        JsonObject sealed = new JsonObject();
                        sealed.add("sheetId", sheet.get("sheetId"));
                        sealed.add("containerId", line.get("containerId"));
                        sealed.addProperty("editTime", now());
                        s.list("sort_sealed").add(sealed);
                        return StoreServer.ok();
                    }
                }
            }
            return fail("板号不存在或未分货");
        });
        // 上货单：已封板的板
        s.route("/api/v1/dispatch/cargo/pick", req -> {
            JsonObject data = new JsonObject();
            data.add("pickInfo", s.list("sort_sealed"));
            return StoreServer.ok("data", data);
        });
        // 上货员查询
        s.route("/api/v1/dispatch/cargo/user", req -> {
            JsonObject user = s.find("sort_employees", "userCode", req.param("userCode"));
            return user == null ? fail("人员不存在") : StoreServer.ok("data", user);
        });
        // 分货单/上架箱签打印：GET 打印机与模板，POST 打印
        StoreServer.Api print = req -> {
            JsonObject templet = s.data.getAsJsonObject("sort_templets").getAsJsonObject(req.path);
            if ("GET".equals(req.method)) {
                JsonObject data = new JsonObject();
                JsonArray printers = new JsonArray();
                for (JsonElement e : s.list("printers")) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject printer = new JsonObject();
                    printer.add("printerId", p.get("printerId"));
                    printer.add("ip", p.get("ip"));
                    printer.add("port", p.get("port"));
                    printers.add(printer);
                }
                data.add("printers", printers);
                data.add("mobilePrinterTemplet", templet);
                return StoreServer.ok("data", data);
            }
            String sheetId = req.param("sheetId");
            if (s.find("sort_sheets", "sheetId", sheetId) == null && s.find("sort_sealed", "containerId", sheetId) == null) {
                return fail("单据不存在");
            }
            if (s.find("printers", "printerId", req.param("printerId")) == null) {
                return fail("打印机不存在");
            }
            if (!templet.get("templetId").getAsString().equals(req.param("templetId"))) {
                return fail("打印模板不符");
            }
            if (!req.param("printCount").matches("[1-9][0-9]*")) {
                return fail("打印份数错误");
            }
            JsonObject job = new JsonObject();
            job.addProperty("path", req.path);
            for (String k : new String[]{"sheetId", "printerId", "templetId", "printCount", "account"}) {
                job.addProperty(k, req.param(k));
            }
            s.list("sort_prints").add(job);
            return StoreServer.ok();
        };
        s.route("/api/v1/dispatch/print", print);
        s.route("/api/v1/dispatch/cargo/print", print);

        // 生鲜出清：按秤码或条码查生鲜商品
        s.route("/api/freshGood/getCleanGoods", req -> {
            JsonObject goods = freshGoods(s, req.param("balanceCode"));
            if (goods == null) {
                return fail("商品不存在或非生鲜商品");
            }
            JsonObject o = StoreServer.ok();
            JsonObject balance = s.find("fresh_balance", "goodsId", goods.get("goodsId").getAsString());
            o.addProperty("balanceCode", balance != null ? balance.get("balanceCode").getAsString() : "");
            o.add("goodId", goods.get("goodsId"));
            o.add("goodName", goods.get("goodsName"));
            o.add("barcode", goods.get("barcode"));
            o.add("price", goods.get("price"));
            o.add("qaDays", goods.get("qaDays"));
            o.addProperty("printDay", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            return o;
        });
        // 出清折扣：75 即 7.5 折，须在折扣范围内
        s.route("/api/freshGood/checkCleanDiscount", req -> {
            JsonObject range = s.data.getAsJsonObject("fresh_discount");
            String disc = req.param("discount");
            if (!disc.matches("[0-9]+")
                    || new BigDecimal("0." + disc).compareTo(new BigDecimal("0." + range.get("startDisc").getAsString())) < 0
                    || new BigDecimal("0." + disc).compareTo(new BigDecimal("0." + range.get("endDisc").getAsString())) > 0) {
                JsonObject o = fail("折扣不在允许范围内");
                o.add("startDisc", range.get("startDisc"));
                o.add("endDisc", range.get("endDisc"));
                return o;
            }
            return StoreServer.ok();
        });
        // 打印机列表："编码,ip,端口" 以 ; 分隔，可按编码查
        s.route("/api/print/mobile/getPrinterList", req -> {
            StringBuilder list = new StringBuilder();
            for (JsonElement e : s.list("printers")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("printerId").getAsString().toUpperCase().contains(req.param("printerId").toUpperCase())) {
                    list.append(list.length() > 0 ? ";" : "").append(p.get("printerId").getAsString()).append(",")
                            .append(p.get("ip").getAsString()).append(",").append(p.get("port").getAsString());
                }
            }
            if (list.length() == 0) {
                return fail("打印机不存在");
            }
            JsonObject o = StoreServer.ok();
            o.addProperty("printerList", list.toString());
            return o;
        });
        // 出清标签打印
        s.route("/api/freshGood/cleanFresh/print", req -> {
            JsonObject printer = s.find("printers", "printerId", req.param("printerCode"));
            if (printer == null || !printer.get("ip").getAsString().equals(req.param("printerIp"))
                    || !printer.get("port").getAsString().equals(req.param("printerPort"))) {
                return fail("打印机不存在");
            }
            if (freshGoods(s, req.param("goodId")) == null) {
                return fail("商品不存在或非生鲜商品");
            }
            if (!req.param("printNumber").matches("[1-9][0-9]*")) {
                return fail("打印数量错误");
            }
            JsonObject job = new JsonObject();
            for (String k : new String[]{"printerCode", "goodId", "barcode", "goodsName", "oldPrice", "clearingPrice",
                    "discount", "printDay", "printNumber", "account"}) {
                job.addProperty(k, req.param(k));
            }
            s.list("fresh_cleanPrints").add(job);
            return StoreServer.ok();
        });
    }

    /** flag N with error.message, and message, which some screens read instead. */
    private static JsonObject fail(String message) {
        JsonObject o = StoreServer.fail(message);
        o.addProperty("message", message);
        return o;
    }

    /** The sheet's lines, made from sort_tasks the first time; each task's box is a pallet (分货号). */
    private static JsonArray lines(StoreServer s, JsonObject sheet) {
        if (!sheet.has("lines")) {
            JsonArray lines = new JsonArray();
            for (JsonElement e : s.list("sort_tasks")) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                line.addProperty("containerId", sheet.get("sheetId").getAsString() + "-" + line.remove("box").getAsString());
                line.addProperty("checkQty", "0");
                lines.add(line);
            }
            sheet.add("lines", lines);
        }
        return sheet.getAsJsonArray("lines");
    }

    private static JsonObject line(StoreServer s, JsonObject sheet, String goodsId) {
        for (JsonElement e : lines(s, sheet)) {
            if (e.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Fresh goods by balance code, barcode, goods id or scale label; null if unknown or not fresh. */
    private static JsonObject freshGoods(StoreServer s, String code) {
        JsonObject balance = s.find("fresh_balance", "balanceCode", code);
        JsonObject goods = s.goods(balance != null ? balance.get("goodsId").getAsString() : code);
        if (goods == null && code.length() == 13 && code.startsWith("2")) {
            // 称重码：2 + 商品编码(6位) + 重量克数(5位) + 校验位
            goods = s.goods(code.substring(1, 7));
        }
        return goods != null && goods.get("fresh").getAsBoolean() ? goods : null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
