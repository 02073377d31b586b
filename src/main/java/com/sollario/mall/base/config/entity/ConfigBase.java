package com.sollario.mall.base.config.entity;

import java.io.Serializable;

/**
 * Common base of the config files that the loaders read (Config, Notice). Each file keeps its own
 * version field.
 */
public class ConfigBase implements Serializable {
}
