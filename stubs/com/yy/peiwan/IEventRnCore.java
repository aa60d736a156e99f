// Part of the host-app stand-in: the host's RN event client type, named by @CoreEvent handlers.
package com.yy.peiwan;

public interface IEventRnCore {
}
