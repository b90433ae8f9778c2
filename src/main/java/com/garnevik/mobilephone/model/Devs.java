package com.garnevik.mobilephone.model;

/**
 * DevsList 中的一台门口设备
 */
public class Devs {
}
