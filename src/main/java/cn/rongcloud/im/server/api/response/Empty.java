package cn.rongcloud.im.server.api.response;

/**
 * Type with no fields, whose only member is the no-argument constructor.
 */
public class Empty {

	public Empty() {
	}
}
