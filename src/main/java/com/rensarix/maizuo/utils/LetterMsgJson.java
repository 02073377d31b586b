/*
 * Serializable holder for thirteen string properties, A to L plus T, each with a plain getter and
 * setter. It does no checking or conversion, and each property stays null until it is set.
 */
package com.rensarix.maizuo.utils;

import java.io.Serializable;

public class LetterMsgJson implements Serializable {
	/**
	 * The fixed UID keeps earlier serialized forms readable after compatible edits; added fields
	 * read as null from old data. Changing the UID makes deserialization fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2646907376722339163L;
	
	private String A;
	private String B;
	private String C;
	private String D;
	private String E;
	private String F;
	private String G;
	private String H;
	private String I;
	private String J;
	private String K;
	private String L;
	private String T;
	public String getA() {
		return A;
	}
	public void setA(String A) {
		this.A = A;
	}
	public String getB() {
		return B;
	}
	public void setB(String B) {
		this.B = B;
	}
	public String getC() {
		return C;
	}
	public void setC(String C) {
		this.C = C;
	}
	public String getD() {
		return D;
	}
	public void setD(String D) {
		this.D = D;
	}
	public String getE() {
		return E;
	}
	public void setE(String E) {
		this.E = E;
	}
	public String getF() {
		return F;
	}
	public void setF(String F) {
		this.F = F;
	}
	public String getG() {
		return G;
	}
	public void setG(String G) {
		this.G = G;
	}
	public String getH() {
		return H;
	}
	public void setH(String H) {
		this.H = H;
	}
	public String getI() {
		return I;
	}
	public void setI(String I) {
		this.I = I;
	}
	public String getJ() {
		return J;
	}
	public void setJ(String J) {
		this.J = J;
	}
	public String getK() {
		return K;
	}
	public void setK(String K) {
		this.K = K;
	}
	public String getL() {
		return L;
	}
	public void setL(String L) {
		this.L = L;
	}
	public String getT() {
		return T;
	}
	public void setT(String T) {
		this.T = T;
	}
}
