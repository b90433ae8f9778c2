package com.daldezo.core.i;

import com.daldezo.core.callback.DALDEZOListener;

/**
 * SDK 核心：事件监听、日志等级与释放
 */
public interface ICore {
  void addListener(DALDEZOListener listener);

  void removeListener(DALDEZOListener listener);

  void setDebugLevel(int level);

  void onDestroy();
}
