package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

//OLD1SHELL
public class AuthCodeInfo implements Serializable {
}
