package cn.dralavo.sdk.update;

public enum RootCommand {
    check_su_binary(new String[]{"/system/xbin/which", "su"});

    String[] arguments;

    private RootCommand(String[] args) {
        this.arguments = args;
    }
}
