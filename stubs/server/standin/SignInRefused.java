/*
 * Plain stand-ins for the maker's own sign-in services (not part of the app), which can't be had
 * here: the 91 login helper (assistant.login-portal.example, binary frames) and the 91 account
 * service (uap.service.example: register by name or phone, codes, login). Every request is
 * answered that the sign-in service is not available (503, with the message the app shows).
 */
package standin;

public class SignInRefused extends StandIn {
    public SignInRefused() {
        on("assistant.login-portal.example", "/");
        on("uap.service.example", "/");
        on("uap.login.example", "/");
    }

    @Override
    public Resp handle(Req r) {
        return Resp.error(503, "91账号服务暂不可用");
    }
}
