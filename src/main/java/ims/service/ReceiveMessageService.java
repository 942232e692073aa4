package ims.service;

/**
 * 接收消息的后台服务，功能都在 ReceiveMessageServiceBase 中
 */
public class ReceiveMessageService extends ReceiveMessageServiceBase {
}
