/*
 * Serializable label record holding a priority, title, display type, colour, label text and goods,
 * film and youhuiId identifiers, all as Strings with plain getter and setter pairs. The static
 * constants below give the string codes that the priority and type fields are documented to carry.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class SnakePreferLabel implements Serializable{
  private String priority;
  public String getPriority() {
    return priority;
  }
  public void setPriority(String priority) {
    this.priority = priority;
  }
  public String getTitle() {
    return title;
  }
  public void setTitle(String title) {
    this.title = title;
  }
  public String getXmpType() {
    return xmpType;
  }
  public void setXmpType(String xmpType) {
    this.xmpType = xmpType;
  }
  public String getColor() {
    return color;
  }
  public void setColor(String color) {
    this.color = color;
  }
  public String getGoodsId() {
    return goodsId;
  }
  public void setGoodsId(String goodsId) {
    this.goodsId = goodsId;
  }
  public String getFilmId() {
    return filmId;
  }
  public void setFilmId(String filmId) {
    this.filmId = filmId;
  }
  public String getYouhuiId() {
    return youhuiId;
  }
  public void setYouhuiId(String youhuiId) {
    this.youhuiId = youhuiId;
  }
  public String getLabel() {
    return label;
  }
  public void setLabel(String label) {
    this.label = label;
  }
  /**
   * The fields sit after the accessors; none has an initialiser, so each stays null until its
   * setter runs.
   */
  private String title;
  /**
   * 1：文字红色; 2：文字紫色; 3：文字灰色;
   */
  private String xmpType;
  /**
   * color is stored apart from xmpType, and nothing here keeps the two consistent.
   */
  private String color;
  private String goodsId;
  private String filmId;
  private String youhuiId;
  /**
   * Type_1 and Priority_1 share the value "1", so a constant's meaning depends on which field it
   * is compared with.
   */
  private String label;
  /**
   * @Description: 零食套餐标签活动类型
   * 优先级，数值越小显示优先级越高
   */
  public static final String Priority_1 ="1";
  /**
   * @Description: 零食套餐标签活动类型
   * 活动类型：0:无 1：跳影片 2： 跳优惠券
   */
  public static final String Type_0 ="0";
  /**
   * @Description: 零食套餐标签活动类型
   * 活动类型：0:无 1：跳影片 2： 跳优惠券
   */
  public static final String Type_1 ="1";
  /**
   * @Description: 零食套餐标签活动类型
   * 活动类型：0:无 1：跳影片 2： 跳优惠券
   */
  public static final String Type_2 ="2";
}
