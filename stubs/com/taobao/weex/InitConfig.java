/*
 * Stand-in for the Weex SDK (no JavaScript engine): the adapters the engine starts with.
 */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * Holds only the image and HTTP adapters, whereas Weex's own InitConfig also carries others, such
 * as storage and web-socket adapters.
 */
public class InitConfig {
    private final IWXImgLoaderAdapter imgAdapter;
    private final IWXHttpAdapter httpAdapter;

    private InitConfig(Builder builder) {
        imgAdapter = builder.imgAdapter;
        httpAdapter = builder.httpAdapter;
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public IWXHttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    public static class Builder {
        private IWXImgLoaderAdapter imgAdapter;
        private IWXHttpAdapter httpAdapter;

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            imgAdapter = adapter;
            return this;
        }

        public Builder setHttpAdapter(IWXHttpAdapter adapter) {
            httpAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
