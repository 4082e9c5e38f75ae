package app.obvonia;

/**
 * 消息传输实体类
 */
public final class MsgPacket {

    // 消息类型
    public int type;
    // message内容长度
    public int length;
    // 消息内容
    public String message;

    // java里的Object类中的toString方法。
    @Override
    public String toString() {
        return "NzObvoNiaVo{" +
                "type=" + type +
                ", len=" + length +
                ", msg='" + message + '\'' +
                '}';
    }
}
