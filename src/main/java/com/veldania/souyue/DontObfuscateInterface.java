package com.veldania.souyue;

/** Marks classes whose names must survive shrinking (their members are found by name). */
public interface DontObfuscateInterface {
}
