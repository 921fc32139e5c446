package com.britevel.crv.mss.rfHelper.Callback;

/** 公用接口 */
public class CommonInterface {
	/** 设置页面接口 */
	public interface settingInter {
		/** 点击更新 */
		public void update();

		/** 点击退出登录 */
		public void logout();
	}

	/** 编辑框处点击事件 */
	public interface editInter {
		/** 查询 */
		public void query();

		/** 扫描 */
		public void scan();
	}

	/** 历史记录页面点击事件 */
	public interface historyInter {
		/** 查看更多 */
		public void formore();
	}

	/** 选择日期界面 */
	public interface dateConfirmInter {
		/** 日期确定事件 */
		public void dateConfirm(String fromTime, String toTime);
	}

	/** 查看图片 */
	public interface barcodeInter {
		/** 查看图片 */
		public void seeImg();
	}

	/** 点击事件 */
	public interface confirmInter {
		/** 点击确定 */
		public void confirm();
	}

}
