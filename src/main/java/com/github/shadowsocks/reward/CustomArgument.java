/*
 * Holds two flags, set only through the nested Builder and both false by default. They tell the
 * reward loader whether to pass ad events to raw listeners and whether a loaded ad may be kept for
 * later.
 */
package com.github.shadowsocks.reward;

public class CustomArgument {
    private boolean isOrigin = false; // 是否是原生的监听
    private boolean isPre = false; // 是否是预加载

    private CustomArgument(Builder builder) {
        isOrigin = builder.isOrigin;
        isPre = builder.isPre;
    }

    /**
     * 是否原生
     */
    public boolean isOrigin() {
        return isOrigin;
    }

    public boolean isPre() {
        return isPre;
    }

    public static class Builder {
        private boolean isOrigin = false; // 是否是原生的监听
        private boolean isPre = false; // 是否是预加载

        public Builder setOrigin(boolean isOrigin) {
            this.isOrigin = isOrigin;
            return this;
        }

        public Builder setPre(boolean isPre) {
            this.isPre = isPre;
            return this;
        }

        /**
         * Builder setters return the builder itself, so calls chain before build.
         */
        public CustomArgument build() {
            return new CustomArgument(this);
        }
    }
}
