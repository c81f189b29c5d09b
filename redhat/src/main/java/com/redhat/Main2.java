/*
 * Declares an entry point whose main method does nothing.
 */
package com.redhat;

public class Main2 {

public static void main(String[] args) {
}
}
