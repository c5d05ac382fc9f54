/*
 * Symbolic names for the integer codes passed to and returned by the device SDK. Each enum stores
 * its code in `value`. `Response.entryKey` maps a returned code back to a constant, with
 * `ERROR_UNKNOWN` as the fallback for codes not listed.
 */
package cn.dalritro.terminal.ped;

/**
 * 設備常量，傳遞給SDK的數據
 */
public class PEKConstant {

    /**
     * Cipher mode codes 1 to 3, for ECB, CBC and CFB in declaration order.
     */
    enum Algorithm{
        ECB(1),
        CBC(2),
        CFB(3),
        ;
        /**
         * Code sent to the SDK; the cast in the constructor has no effect, since the argument is
         * already an int.
         */
        int value;
        Algorithm(int value) {
            this.value = (int) value;
        }
    }

    /**
     * Key usage codes; 0x07 is skipped, so `value` must be used instead of `ordinal()`.
     */
    enum KeyUsage{
        TDK(0x01),
        PIN(0x02),
        MAC(0x03),
        KEY_ENCRYPT_KEY(0x04),
        CBC_INIT(0x05),
        SPECIAL_SEGMENT_KEY(0x06),
        MDK(0x08),
        ENCRYPT(0x09),
        DECRYPT(0x0A),
        ;
        int value;
        KeyUsage(int value) {
            this.value = (int) value;
        }
    }

    enum CryptType{
        /**
         * The sums evaluate to 12 for ENCRYPT and 13 for DECRYPT, not 11 and 12.
         */
        ENCRYPT(11+1),
        DECRYPT(12+1),
        ;
        int value;
        CryptType(int value) {
            this.value = (int) value;
        }
    }

    /**
     * The only enum here that is public, and ANSI (2) is its only member not marked deprecated.
     */
    public enum PinFormat{
        @Deprecated IBM3624(1),
        ANSI(2),
        @Deprecated  ISO0(3),
        @Deprecated  ISO1(4),
        @Deprecated  ISO2(5),

        ;
        int value;
        PinFormat(int value) {
            this.value = (int) value;
        }
    }

    /**
     * Status codes returned by the SDK. Each code appears once here, so `entryKey` finds at most
     * one match.
     */
    enum Response{
        SUCCESS(0),
        SUCCESS_WAIT_INPUTSTREAM(-101),
        ERROR_NOT_AVAILABLE(-100),

        ERROR_TIME_OUT(-102),
        ERROR_DATA_CHECKSUM_ERROR(-103),
        ERROR_CC_UNCONFORMITY(-104),
        ERROR_EXCUTE_FAILURE(-1),

        ERROR_CC_NOT_EXIST(1),
        ERROR_CC_LEN_ERROR(2),
        ERROR_CC_DIVIDE_SIGN_ERROR(3),
        ERROR_CC_DEVIDE_SIGN_LEN_ERROR(4),
        ERROR_ENTER_ID_INVALID(5),
        ERROR_HSM_STATE_ERROR(6),
        ERROR_MESSAGE_MAC_RRROR(7),
        ERROR_SPECIAL_PROTOCAL(8),
        ERROR_MESSAGE_FORMAT_ERROR(9),
        ERROR_SECURITY_SPACE_ONE_INVALID(10),
        ERROR_DEVICE_CONNECT_ERROR(11),
        ERROR_NONSUPPORT_ARITHMETIC(12),
        ERROR_NONSUPPORT_FORMAT(13),
        ERROR_NONSUPPORT_MODEL(14),

        ERROR_PROVIDER_NONSUPPORT_SPECIAL_PROTOCAL(15),
        ERROR_UNALLOWED_INPUT_PWD(16),
        ERROR_NO_ACTIVATION_PROCESS(17),
        ERROR_ENCRYPT_MODULE_NOT_INIT(18),
        ERROR_SECRETKEY_NO_INPUT(19),
        ERROR_SECRETKEY_NO_FOUND(20),
        ERROR_SECRETKEY_OVER_AREA(21),
        ERROR_SECRETKEY_DOWNLOADED(22),
        ERR0R_SECRETKEY_NOT_DOWNLOADED(23),
        ERROR_SECRETKEY_AREA_SHORTAGE(24),
        ERROR_SECRETKEY_INSTENSION_INFIRMNESS(25),

        ERROR_SECRETKEY_ENCRYPTED_NOT_DOWNLOADED(26),
        ERROR_SECRETKEY_NONSUPPORT_USAGE(27),
        ERROR_SECRETKEY_NONSUPPORT_NONSUPPORT(28),
    	ERROR_SECRETKEY_AREA_SHORTAGE_1(29),

        ERROR_KEYBOARD_IS_OPENED(30),
        ERROR_KEYBOARD_IS_CLOSED(31),
        ERROR_KEYBOARD_SHORTLEN_OVER_LEN(32),
        ERROR_VECTOR_LEN_ERROR(33),
        ERROR_FDKS_ONE_NOT_UNABLE(34),
        ERROR_FDKS_ONE_NONSUPPORTED_BY_PROVIDER(35),
        ERROR_NONAPPOINT_FUNCTION_KEY(36),
        ERROR_NONAPPOINT_END_KEY(37),

        ERROR_PWD_SHORTLEN_OVER_LEN(38),
    	ERROR_PIN_NOT_EXIST(39),
    	ERROR_PINBLOCK_NONSUPPORT(40),
    	ERROR_USER_ACCOUNT_LEN_ERROR(41),
    	ERROR_USER_ACCOUNT_GET_VALUE_ERROR(42),
    	ERROR_PINBLOCK_LEN_ERROR(43),
    	ERROR_PINBLOCK_GET_VALUE_ERROR(44),
    	ERROR_PINBLOCK_FILLIN_GET_VALUE_ERROR(45),
    	ERROR_ADMIN_ACCOUNT_ERROR(46),
    	ERROR_ADMIN_PWD_ERROR(47),
    	ERROR_ADMIN_PWD_NOT_INPUT(48),
    	ERROR_ADMIN_PWD_NOT_CHECK(49),
    	ERROR_ADMIN_INVALID_DISPLAY_AREA(50),


        ERROR_UNKNOWN(-1000),
        ;
        int value;
        Response(int value) {
            this.value = (int) value;
        }

        /**
         * Scans `values()` in declaration order and returns the constant whose code equals the
         * argument; for example, 20 gives ERROR_SECRETKEY_NO_FOUND.
         */
        static Response entryKey(int value){
            for (Response response:Response.values()
                 ) {
                if(response.value == value){

                    return response;
                }
            }
            // Any unlisted code, such as 51 or -2, ends up here; this is the same result as
            // passing -1000.
            return ERROR_UNKNOWN;
        }
    }
}
