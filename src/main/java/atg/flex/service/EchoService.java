/*
 * Passes each message to the info log, then returns it unchanged.
 */
package atg.flex.service;

import atg.nucleus.GenericService;

public class EchoService extends GenericService {
    
    public String echo(String pMessage) {
        logInfo(pMessage);
        return pMessage;
    }
}
