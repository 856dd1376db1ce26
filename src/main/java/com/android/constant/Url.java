/*
 * Central table of server endpoint strings. Every constant is a compile-time concatenation of HOST
 * or HOST_PHOTO with a script path. Classes that use them therefore get the value inlined and must
 * be rebuilt when a host changes. VersionUpdate sends its parameters to VERSIONUPDATE as POST body
 * fields rather than appending them to the string.
 */
package com.android.constant;

public class Url {
	/**
	 * Base for every endpoint here except VERSIONUPDATE and PHOTO. Changing it moves the login,
	 * order, wallet, bank and agent calls together.
	 */
	public static final String HOST = "https://store.appservice.example";// 正式
	/**
	 * Second host, used in this class only by the version check and image upload endpoints.
	 */
	public static final String HOST_PHOTO = "https://images.appservice.example";// 正式
	public static final String LOGIN = HOST + "/api/api.login.index.php?";
	/**
	 * VersionUpdate posts type and version here. It expects r, msg, data.url, data.version and
	 * data.content in the JSON reply.
	 */
	public static final String VERSIONUPDATE = HOST_PHOTO + "/api/api.version.index.php?";// 版本更新

	public static final String REGISTER = HOST + "/api/api.register.index.php?";// 注册
	/**
	 * SENDSMS, CHECK_CODE and CHECK sit with REGISTER as the sign-up group; only their script
	 * paths differ.
	 */
	public static final String SENDSMS = HOST + "/api/api.sms.index.php?";
	public static final String CHECK_CODE = HOST + "/api/api.sms.check.php?";
	public static final String CHECK = HOST + "/api/api.register.check.php?";

	/**
	 * ORDER1 to ORDER10 are numbered by their place in this list, not by anything in the endpoint.
	 * The trailing comments and paths, not the names, tell them apart.
	 */
	public static final String ORDER1 = HOST + "/api/api.order.index.php?";// 提交一个订单到服务器
	public static final String ORDER2 = HOST + "/api/api.order.ok.php?";// 冻结用户余额
	public static final String ORDER3 = HOST + "/api/api.order.arrive.php?";// 到达指定位置
	public static final String ORDER4 = HOST + "/api/api.order.detail.php?";// 获取订单状态
	public static final String ORDER5 = HOST + "/api/api.order.list.php?";// 获取订单列表
	public static final String ORDER6 = HOST + "/api/api.order.del.php?";// 将订单删除
	public static final String ORDER7 = HOST + "/api/api.order.conversion.php?";// 将订单取消
	public static final String ORDER8 = HOST + "/api/api.order.accept.php?";// 接单
	public static final String ORDER9 = HOST + "/api/api.order.transfer.php?";// 注销订单
	public static final String ORDER10 = HOST + "/api/api.order.trand.php?";// 订单跟踪信息
	/**
	 * Uploads go to HOST_PHOTO rather than HOST, so image traffic follows the second host.
	 */
	public static final String PHOTO = HOST_PHOTO + "/api/api.upload.index.php?";// 图片上传
	public static final String ALTER_INFO = HOST + "/api/api.user.update.php?";// 修改用户资料
	public static final String PERSON_INFO = HOST + "/api/api.user.index.php?";// 个人中心
	public static final String COUPON = HOST + "/api/api.coupon.index.php?";// 获取用户可用优惠券
	public static final String DEAL = HOST + "/api/api.user.money.php?";// 获取交易订单
	public static final String LOCK = HOST + "/api/api.lock.index.php?";// 获取锁列表
	public static final String LOCK_DETAIL = HOST + "/api/api.lock.detail.php?";// 获取锁详细信息
	public static final String FORGETPASS = HOST + "/api/api.user.pass.php?";// 忘记密码（重置密码）
	public static final String CASHPASS = HOST + "/api/api.user.set.php?";// 设置交易密码
	public static final String CASHPAY = HOST + "/api/api.order.pay.php?";// 订单支付
	public static final String COUPON_GIVE = HOST + "/api/api.coupon.giving.php?";// 优惠券赠送接口
	public static final String WITHDRAW = HOST + "/api/api.user.cash.php?";// 用户提现
	public static final String ACCOUNT_LIST = HOST + "/api/api.bank.index.php?";// 用户银行账户列表
	public static final String ALTER_ACCOUNT = HOST + "/api/api.bank.add.php?";// 用户银行账户修改或创建
	public static final String APPLY = HOST + "/api/api.user.addcash.php?";// 申请提现
	public static final String RELIEVE_ACCOUNT = HOST + "/api/api.bank.delete.php?";// 删除用户银行账户
	public static final String DISCERN = HOST + "/api/api.bank.identify.php?";// 识别银行卡卡号
	public static final String DELIVEERY = HOST + "/api/api.order.delivery.php?";// 退回密钥
	public static final String ADDRESS = HOST + "/api/api.district.index.php?";// 地址

	// ========================推广接口=========================
	public static final String SEEK_USER = HOST + "/api/api.store.index.php?";// 寻找店主
	public static final String POPULARIZE = HOST + "/api/api.store.agent.php?";// 申请成为代理
	public static final String POPUL_MONEY = HOST + "/api/api.agent.index.php?";// 代理总收入
	public static final String POPUL_ORDER = HOST + "/api/api.agent.order.php?";// 代理订单
	public static final String POPUL_REPORT = HOST + "/api/api.agent.report.php?";// 店主报表
	public static final String POPUL_USER = HOST + "/api/api.agent.user.php?";// 店主列表
	/**
	 * Unlike its neighbors in the agent group, this path lies under the system script rather than
	 * the store or agent scripts.
	 */
	public static final String POPUL_APPLY = HOST + "/api/api.system.index.php";// 申请店主
	// =============================================================
}
