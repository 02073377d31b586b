/*
 * Empty Serializable type with no fields or methods, so instances carry no state.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class FilmLimit implements Serializable {
}
