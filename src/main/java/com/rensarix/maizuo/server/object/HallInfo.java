package com.rensarix.maizuo.server.object;

import java.io.Serializable;

/**
 * 影厅信息（Cinema 的影厅列表的一项）
 */
public class HallInfo implements Serializable {
}
