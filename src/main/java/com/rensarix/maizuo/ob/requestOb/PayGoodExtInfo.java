/*
 * Empty Serializable type with no fields; it carries nothing beyond its class.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PayGoodExtInfo implements Serializable {
}
