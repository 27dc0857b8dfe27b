// Stand-in for the common cloud config service type.
package configs

interface CommonConfigService
