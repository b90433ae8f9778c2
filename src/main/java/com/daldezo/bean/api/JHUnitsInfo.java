package com.daldezo.bean.api;

import com.garnevik.mobilephone.model.UnitsInfo;

/**
 * 小区楼栋单元信息，字段同 UnitsInfo
 */
public class JHUnitsInfo extends UnitsInfo {
}
