package com.rensarix.maizuo.server.object;

import java.io.Serializable;

//OLD1SHELL
public class HallInfo implements Serializable {
}
