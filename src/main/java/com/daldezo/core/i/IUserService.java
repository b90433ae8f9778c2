package com.daldezo.core.i;

import com.daldezo.bean.api.JHBuildingInfo;
import com.daldezo.bean.api.JHCommInfo;
import com.daldezo.bean.api.JHDevice;
import com.daldezo.bean.api.JHOwnerInfo;
import com.daldezo.bean.api.JHPhotoInfo;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.api.JHUnitsInfo;
import com.daldezo.core.callback.JHCallback;

import java.util.List;

/**
 * Most calls here report asynchronously through a JHCallback; the getters for roles and devices
 * return their lists directly.
 */
public interface IUserService {

  /**
   * 用户信息同步
   * @param completionArg 回调闭包
   **/
  void syncAccountInfo(final JHCallback<String> completionArg);

  /**
   * 授权小区和房间
   * @param name 被授权人姓名
   * @param phone 被授权人电话
   * @param completionArg 回调闭包
   **/
  void authorizeOwner(String name, String phone, final JHCallback<String> completionArg);

  /**
   * 根据城市获取物业
   * @param city 城市
   * @param completionArg 回调闭包
   **/
  void getCommByCity(String city, final JHCallback<List<JHCommInfo>> completionArg);

  /**
   * 根据小区获取楼栋信息
   * @param propertyId 小区id
   * @param completionArg 回调闭包
   **/
  void getUnitsInfo(String propertyId, final JHCallback<List<JHUnitsInfo>> completionArg);

  /**
   * 注册用户
   * @param accountID 账号名
   * @param psd 密码
   * @param completionArg 回调闭包
   */
  void registeredAccount(String accountID, String psd, final JHCallback<String> completionArg);

  /**
   * 修改密码
   * @param accountID 账号名
   * @param psd_origin 旧密码
   * @param psd_destination 新密码
   * @param completionArg 回调闭包
   */
  void modifyPassword(String accountID, String psd_origin, String psd_destination, final JHCallback<String> completionArg);

  /**
   * 取回密码
   * @param accountID 账号名
   * @param visistorPhone 取回的密码发送给的电话
   * @param completionArg 回调闭包
   */
  void retrievePassword(String accountID, String visistorPhone, final JHCallback<String> completionArg);

  /**
   * 提交认证信息
   * @param ownerInfo 认证信息模型
   * @param completionArg 回调闭包
   */
  void registeredOwner(JHOwnerInfo ownerInfo, final JHCallback<String> completionArg);
  /**
   * 获取访客密码
   * @param beginTime 开始时间
   * @param endTime 结束时间
   * @param callbackArg 回调闭包
   */
  String getVisistorPassword(long beginTime, long endTime,final JHCallback<String> callbackArg);

  /**
   * 获取楼层、房间信息列表
   * @return List<JHBuildingInfo> 楼栋信息列表
   */
  List<JHBuildingInfo> getBuildingInfo();

  /**
   * 获取呼叫历史记录
   * @param page 分页ID
   * @param completionArg 回调闭包
   */
  void getCallPhotoList(int page, final JHCallback<List<JHPhotoInfo>> completionArg);

  /**
   * 用户登录
   */
  void login(String phone,String psd);

  /**
   * 获取注册状态码
   * @return int 注册状态码
   */
  int registerStateCode();

  /**
   * 注销SIP账号
   */
  void unRegister();

  /**
   * 获取当前身份（业主/物管/未登录）
   * @return JHRole 身份角色
   */
  JHRole getCurrentRole();

  /**
   * 切换身份（业主/物管）
   * @param role 身份角色
   * @return int
   */
  int setCurrentRole(JHRole role);

  /**
   * getAllRole, getDevices, getAllDevices and getManagerDevices return lists synchronously with no
   * callback.
   */
  List<JHRole> getAllRole();

  List<JHDevice> getDevices();

  List<JHDevice> getAllDevices();

  List<JHDevice> getManagerDevices();
}
