// Stand-in for the Youku cloud player's error detail (com.youku.cloud.module.PlayerErrorInfo): the
// stand-in player hands the error code to onError beside it and adds no detail.
package com.youku.cloud.module;

public class PlayerErrorInfo {
}
