/*
 * A facial part that adds nothing to its inherited feature points.
 */
package com.ralvaro.makeup.data.face;

public class NoseModel extends FacialModel {
}
