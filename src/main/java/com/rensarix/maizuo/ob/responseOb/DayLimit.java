/*
 * Declares a serializable type with no fields or methods.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class DayLimit implements Serializable {
}
