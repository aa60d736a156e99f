package com.yy.mobile.plugin.reactnative.utils.loadjsbundle;

import com.garvato.core.ICoreClient;

/**
 * @Description 加载 React Sourcebundle 客户端
 */
public interface ILoadFinishedClient extends ICoreClient {

}
