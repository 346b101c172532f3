package backend;

/** A refused request of the stand-in backend: answered as the envelope's status (not 200) with msg. */
final class Fail extends RuntimeException {
    final int status;

    Fail(int status, String msg) {
        super(msg);
        this.status = status;
    }

    static Fail bad(String msg) {
        return new Fail(400, msg);
    }
}
