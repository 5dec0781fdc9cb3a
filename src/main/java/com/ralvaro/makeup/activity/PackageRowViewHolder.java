/*
 * Holds the left and right package cells of one grid row.
 */
package com.ralvaro.makeup.activity;

class PackageRowViewHolder {
	PackageItemViewHolder left;
	PackageItemViewHolder right;
}
