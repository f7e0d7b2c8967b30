/*
 * A checked throwable that carries only a message and extends Throwable directly.
 */
package com.obvovik.dc.excp;

public class Dir2NotExsistException extends Throwable {

    public Dir2NotExsistException(String info){
        super(info);
    }

}
