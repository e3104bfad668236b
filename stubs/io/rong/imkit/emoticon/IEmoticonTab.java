package io.rong.imkit.emoticon;

/**
 * Stand-in for the IM SDK's emoticon tab of the input bar (no tabs are drawn by the stand-in).
 */
public interface IEmoticonTab {
}
