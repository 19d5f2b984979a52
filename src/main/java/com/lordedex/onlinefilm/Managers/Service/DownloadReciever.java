package com.lordedex.onlinefilm.Managers.Service;

/**
 * Only ActHome's downloadReciever field names this class; nothing creates or registers it.
 */
public class DownloadReciever {
}
