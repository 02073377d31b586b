package com.rensarix.maizuo.utils;

import com.rensarix.baselibrary.Logger;

/**
 * 说明：Log日志
 */
public class LogUtil extends Logger {

}
