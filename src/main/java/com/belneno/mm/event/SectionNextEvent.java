/*
 * Empty class with no state; an instance means something only by its type.
 */
package com.belneno.mm.event;

public class SectionNextEvent {
}
