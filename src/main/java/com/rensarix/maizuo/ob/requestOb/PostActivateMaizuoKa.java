package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

//OLD1SHELL
public class PostActivateMaizuoKa implements Serializable {
}
